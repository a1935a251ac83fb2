/*
 * Wraps a byte array as an HTTP entity whose writeTo sends output through a counting filter
 * stream, reporting the running byte total to a listener after each write. Each writeTo call
 * creates a new filter, so the count restarts at zero.
 */
package framework.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 自定义HttpEntity类,在写出流时加入过滤器，用来显示进度
 */
public class ProgressEntity extends ByteArrayEntity {

	private ProgressListener progressListener;

	public ProgressEntity(byte[] b, ProgressListener progressListener) {
		super(b);

		this.progressListener = progressListener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new ProgressFilterOutputStream(outstream, progressListener));
	}

	class ProgressFilterOutputStream extends FilterOutputStream {

		private ProgressListener progressListener;

		private int progress;

		public ProgressFilterOutputStream(OutputStream out, ProgressListener progressListener) {
			super(out);

			this.progressListener = progressListener;
			this.progress = 0;
		}

		/**
		 * 重写FilterOutputStream中的write方法，使能监视写出的进度
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The count grows only after the write returns, so a failing write throws before the
			// listener hears of it.
			out.write(b, off, len);

			progress += len;

			if (progressListener != null) {
				progressListener.onProgress(progress);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);

			progress++;

			if (progressListener != null) {
				progressListener.onProgress(progress);
			}
		}
	}

	/**
	 * define progress listener
	 */
	public interface ProgressListener {
		/**
		 * Receives the cumulative number of bytes written so far, not the size of the last chunk.
		 */
		void onProgress(int progress);
	}
}
