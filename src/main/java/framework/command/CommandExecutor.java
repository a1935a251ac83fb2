/*
 * Singleton that maps command ids to model classes and runs requests on one daemon worker thread.
 * The worker takes commands from the queue one at a time and executes them. enqueueCommand builds
 * a fresh model per request, gives it the request and listener, and queues it.
 */
package framework.command;

import framework.bean.Request;
import framework.controller.IResponseListener;
import framework.model.IModel;

import java.util.HashMap;

/**
 * Describe：命令执行器，每个请求新建一个已注册的模型实例，放入队列由后台线程执行
 */
public class CommandExecutor {

	private static final CommandExecutor theInstance = new CommandExecutor();

	@SuppressWarnings("rawtypes")
	private final HashMap<Integer, Class> allKnownCommands = new HashMap<Integer, Class>();

	private CommandQueue commandQueue = null;

	private CommandExecutor() {
	}

	public static CommandExecutor getInstance() {
		return theInstance;
	}

	/**
	 * 创建命令队列并启动后台执行线程，重复调用无副作用
	 */
	public void ensureInitialized() {
		if (commandQueue != null)
			return;
		commandQueue = new CommandQueue();
		Thread worker = new Thread("CommandExecutor") {
			@Override
			public void run() {
				while (true) {
					try {
						commandQueue.getNextCommand().execute();
					} catch (Throwable t) {
						// 单个命令出错不能结束执行线程
						t.printStackTrace();
					}
				}
			}
		};
		// As a daemon, the worker does not keep the process alive on its own.
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * 注册命令，同一id重复注册时以最后一次为准
	 */
	@SuppressWarnings("rawtypes")
	public void registerCommand(int commandID, Class command) {
		allKnownCommands.put(commandID, command);
	}

	public void unregisterAllCommand() {
		allKnownCommands.clear();
	}

	/**
	 * 为请求新建已注册模型的实例并放入队列
	 */
	public void enqueueCommand(int commandID, Request request, IResponseListener listener) {
		IModel model;
		try {
			// Needs a public no-argument constructor. An unregistered id yields a null class, and
			// the resulting NullPointerException, like any reflection failure, is rethrown wrapped
			// in a RuntimeException.
			model = (IModel) allKnownCommands.get(commandID).getConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		model.setRequest(request);
		model.setResponseListener(listener);
		// ensureInitialized must have run first, since commandQueue stays null until then.
		commandQueue.enqueue(model);
	}
}
