package css.core.appservices.cs.ci;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * Background thread that executes methods supplied through the
 * abstract connectorTask method, and when that Runnable completes,
 * passes the completion state to the abstract onCompletion method.
 * <p>
 *
 * @param <V> The return type of the Callable returned from connectorTask.
 */
public abstract class BackgroundConnector<V> implements Runnable, Future<V>
{
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final FutureTask<V> task;

    /**
     * Creates the wrapped FutureTask from the Callable supplied by
     * connectorTask.
     */
    protected BackgroundConnector()
    {
        task = new Connector(); // Initialize this.task.
    }

    /**
     * Subclasses must define this to return the Callable that should be
     * executed on a background thread.  The return type of the Callable must
     * match the type parameter V.
     *
     * @return Callable passed to the FutureTask constructor as background task.
     */
    protected abstract Supplier<Callable<V>> connectorTask();

    /**
     * Subclasses must define this method to do whatever needs to be done
     * when the result is either completed, cancelled, or fails between
     * completion and ready.
     * <p>
     * Unlike the Future.get method, there's no need to throw
     * InterruptedException, since that exception should be called on the
     * thread that defines and calls the Future's get method, not the
     * thread calling .run in onCompletion.
     *
     * @param value  Supplied result if the task succeeded; otherwise null.
     * @param cause  Supplied cause if failed; otherwise null.
     * @param cancel True if the task was cancelled.
     */
    protected abstract void onCompletion(V value, Throwable cause, boolean cancel);

    public boolean cancel(final boolean mayInterruptIfRunning)
    {
        return task.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled()
    {
        return task.isCancelled();
    }

    public boolean isDone()
    {
        return task.isDone();
    }

    public V get() throws InterruptedException, ExecutionException
    {
        return task.get();
    }

    public V get(final long timeout, final TimeUnit units)
        throws InterruptedException, ExecutionException, TimeoutException
    {
        return task.get(timeout, units);
    }

    public void run()
    {
        task.run();
    }

    /**
     * Method for client code to submit a runnable to the shared executor
     * that BackgroundConnector uses for tasks.
     *
     * @param runnable Task submitted to the shared executor.
     */
    public static void submit(final Runnable runnable)
    {
        executor.submit(runnable);
    }

    /**
     * Class that simply extends FutureTask with a done method that executes
     * the onCompletion method of the enclosing BackgroundConnector instance.
     */
    private class Connector extends FutureTask<V>
    {
        Connector()
        {
            super(connectorTask().get()); // FutureTask constructor.
        }

        @Override
        protected void done()
        {
            executor.execute(this::tryToGetValue);
        }

        private void tryToGetValue()
        {
            V value = null;
            Throwable cause = null;
            boolean cancelled = false;
            try
            {
                value = get(); // If this task completed, we know it won't block.
                return;
            }
            catch (final ExecutionException e)
            {
                cause = e.getCause();
                return;
            }
            catch (final CancellationException e)
            {
                cancelled = true;
                return;
            }
            catch (final InterruptedException interruptedException)
            {
                return;
            }
            finally
            {
                onCompletion(value, cause, cancelled);
            }
        }
    }
}
