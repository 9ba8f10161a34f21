package com.obtezo.appStatistics.task;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * Base of the upload tasks. start() runs run() on AsyncTask's serial executor: off the main thread,
 * and one task at a time, so tasks that read and rewrite the unsent data never overlap.
 */
public abstract class UploadTask {

	/** The subclasses are handed the SDK's handler; the tasks post nothing back to it. */
	public UploadTask(Handler handler) {
	}

	public void start() {
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				UploadTask.this.run();
			}
		});
	}

	protected abstract void run();
}
