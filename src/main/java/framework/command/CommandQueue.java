/*
 * Wraps an unbounded blocking FIFO of model commands, so enqueue never waits for space. A consumer
 * thread calls getNextCommand, which waits until a command is available, while clear drops every
 * pending command.
 */
package framework.command;

import framework.model.IModel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Describe：异步请求队列
 */
public class CommandQueue {

    private LinkedBlockingQueue<IModel> theQueue = null; //同步队列

    public CommandQueue() {
        theQueue = new LinkedBlockingQueue<IModel>();
    }

    /**
     * 新增命令
     *
     * @param cmd
     */
    public void enqueue(IModel cmd) {
        theQueue.add(cmd);
    }

    /**
     * 获取命令
     */
    public IModel getNextCommand() {
        IModel cmd = null;
        try {
            // take() waits while the queue is empty. If the thread is interrupted, the trace is
            // printed and null is returned, so callers must handle null.
            cmd = theQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return cmd;
    }

    /**
     * 清除所有命令
     */
    public synchronized void clear() {
        theQueue.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (theQueue != null) {
            theQueue.clear();
        }
    }

}
