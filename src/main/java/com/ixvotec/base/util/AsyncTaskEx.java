package com.ixvotec.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用来替代系统的AsyncTask。增加了多线程处理
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
	/**
	 * All four executors share this factory, so thread numbers run on across pools.
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {

		private final AtomicInteger threadCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
		}
	};
	/**
	 * This one queue of capacity 10 serves all four executors, so their tasks share its slots.
	 * Each pool keeps 3 threads, queues the next 10 tasks, and only then grows toward 128. For
	 * example, with 3 busy threads and 10 queued, the 14th task starts a fourth thread. With 128
	 * threads busy and the queue full, execute throws RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS,
			workQueue, threadFactory);

	public static final Executor THREAD_POOL_EXECUTOR_FOR_CATEGORY = new ThreadPoolExecutor(3, 128, 1,
			TimeUnit.SECONDS, workQueue, threadFactory);
	public static final Executor THREAD_POOL_EXECUTOR_FOR_RESULTPAGE = new ThreadPoolExecutor(3, 128, 1,
			TimeUnit.SECONDS, workQueue, threadFactory);

	/**
	 * When saturated, this pool drops the task silently. The future never runs, so no callback
	 * fires and the status stays RUNNING.
	 */
	public static final Executor THREAD_POOL_EXECUTOR_WITH_DISCARDPOLICY = new ThreadPoolExecutor(3, 128, 1,
			TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	/**
	 * Bound to the main looper, so onPostExecute, onCancelled and onProgressUpdate always run on
	 * the main thread, whatever thread calls execute.
	 */
	private static final InternalHandler mainHandler = new InternalHandler(Looper.getMainLooper());

	/**
	 * The {@link Executor} used by {@link #execute}.
	 */
	private static volatile Executor defaultExecutor = THREAD_POOL_EXECUTOR;

	/**
	 * Indicates the current status of the task. Each status will be set only
	 * once during the lifetime of a task.
	 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link AsyncTaskEx#onPostExecute} has finished.
		 */
		FINISHED,
	}

	private volatile Status status = Status.PENDING;

	private final AtomicBoolean taskInvoked = new AtomicBoolean();

	private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
		public Result call() throws Exception {
			// Set before the work starts, so done() knows the result is posted here and does not
			// post it twice.
			taskInvoked.set(true);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			return postResult(doInBackground2(params));
		}
	};

	private final FutureTask<Result> future = new FutureTask<Result>(worker) {
		@Override
		protected void done() {
			// A task cancelled before it ran ends in CancellationException and posts null, so
			// onCancelled(null) still runs. A task cancelled while running posts nothing here; its
			// worker posts later and finishTask routes that to onCancelled. If doInBackground2
			// threw, nothing is posted and the cause is rethrown.
			try {
				finish(get());
			} catch (InterruptedException e) {
				Log.w("AsyncTask", e);
			} catch (ExecutionException e) {
				throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
			} catch (CancellationException e) {
				finish(null);
			} catch (Throwable t) {
				throw new RuntimeException("An error occured while executing doInBackground()", t);
			}
		}
	};

	private Result postResult(Result result) {
		Message message = mainHandler.obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * Called from doInBackground2 to hand progress to onProgressUpdate on the main thread.
	 */
	protected final void publishProgress(Progress... values) {
		mainHandler.obtainMessage(MESSAGE_POST_PROGRESS, new TaskMessage<Progress>(this, values)).sendToTarget();
	}

	private void finish(Result result) {
		// Posts only when the worker never started, that is, when the task was cancelled before
		// running.
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	protected abstract Result doInBackground2(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	/**
	 * Creates a new asynchronous task.
	 */
	public AsyncTaskEx() {
	}

	/**
	 * Runs on the main thread. A cancelled task gets onCancelled instead of onPostExecute, and
	 * FINISHED is set only after that callback returns.
	 */
	private void finishTask(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}

		status = Status.FINISHED;
	}

	/**
	 * Attempts to cancel execution of this task. This attempt will fail if the
	 * task has already completed, already been canceled, or could not be
	 * canceled for some other reason. If successful, and this task has not
	 * started when cancel is called, this task should never run. If the task
	 * has already started, then the mayInterruptIfRunning parameter determines
	 * whether the thread executing this task should be interrupted in an
	 * attempt to stop the task.
	 * 
	 * Calling this method will result in {@link #onCancelled(Object)} being
	 * invoked on the UI thread after {@link #doInBackground2(Object[])}
	 * returns. Calling this method guarantees that {@link #onPostExecute(Object)}
	 * is never invoked. After invoking this method, you should check the value
	 * returned by {@link #isCancelled()} periodically from
	 * {@link #doInBackground2(Object[])} to finish the task as early as possible.
	 * 
	 * @param mayInterruptIfRunning
	 *            true if the thread executing this task should be interrupted;
	 *            otherwise, in-progress tasks are allowed to complete.
	 * 
	 * @return false if the task could not be canceled, typically because it has
	 *         already completed normally; true otherwise
	 * 
	 * @see #isCancelled()
	 * @see #onCancelled(Object)
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * Returns true if this task was cancelled before it completed normally.
	 * 
	 * @return true if the task was cancelled before it completed
	 * 
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled() {
		return future.isCancelled();
	}

	/**
	 * Executes the task with the specified parameters on the default executor.
	 * The task returns itself (this) so that the caller can keep a reference
	 * to it.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of AsyncTask.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link AsyncTaskEx.Status#RUNNING} or
	 *             {@link AsyncTaskEx.Status#FINISHED}.
	 * 
	 * @see #executeOnExecutor
	 */
	public final AsyncTaskEx<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(defaultExecutor, params);
	}

	/**
	 * Executes the task with the specified parameters. The task returns itself
	 * (this) so that the caller can keep a reference to it.
	 * 
	 * This method is typically used with {@link #THREAD_POOL_EXECUTOR} to allow
	 * multiple tasks to run in parallel on a pool of threads, however you can
	 * also use your own {@link Executor} for custom behavior.
	 * 
	 * @param exec
	 *            The executor to use. This is typically {@link #THREAD_POOL_EXECUTOR}.
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of AsyncTask.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link AsyncTaskEx.Status#RUNNING} or
	 *             {@link AsyncTaskEx.Status#FINISHED}.
	 * 
	 * @see #execute(Object[])
	 */
	public final AsyncTaskEx<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// A task runs once; a second execute throws whether the first is still running or done.
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed (a task can be executed only once)");
			}
		}

		status = Status.RUNNING;

		// Runs on the calling thread before the task is queued. Params are stored before
		// exec.execute so the worker thread sees them.
		onPreExecute();

		worker.params = params;
		exec.execute(future);

		return this;
	}

	/**
	 * Returns the current status of this task.
	 * 
	 * @return The current status.
	 */
	public final Status getStatus() {
		return status;
	}

	private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	private static class TaskMessage<Data> {
		final AsyncTaskEx task;
		final Data[] data;

		TaskMessage(AsyncTaskEx task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private static class InternalHandler extends Handler {
		public InternalHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings({ "unchecked", "RawUseOfParameterizedType" })
		@Override
		public void handleMessage(Message msg) {
			TaskMessage message = (TaskMessage) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// postResult wraps the single result as a one-element varargs array.
				message.task.finishTask(message.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				message.task.onProgressUpdate(message.data);
				break;
			}
		}
	}
}
