/*
 * Accepts events and hands them off in two asynchronous steps. send queues scheduleEvent on the
 * executor, which looks up the backend named by the context, lets that backend decorate the event
 * and queues storeEvent on the WorkScheduler. storeEvent then persists the event and asks the
 * uploader to upload for that context. The callback reports only whether the event was queued, not
 * whether it was stored or uploaded.
 */
package runtime;

import app.inject.BackendRegistry;
import app.inject.TransportBackend;

import callback.TransportCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import persistence.EventStore;

import scheduling.Uploader;

import synchronization.WorkScheduler;

import transport.TransportContext;
import transport.TransportEvent;
import transport.TransportRuntime;

/**
 * Schedules {@link TransportEvent}s: each event is passed through its backend, stored, and then handed to the
 * uploader.
 * 存储并上传
 */
public class EventScheduler implements Scheduler {

  /**
   * The logger is named after TransportRuntime rather than this class, so its messages appear
   * under that name.
   */
  private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
  private final Executor executor;
  private final BackendRegistry registry;
  private final Uploader uploader;
  private final EventStore eventStore;
  private final WorkScheduler scheduler;

  public EventScheduler(
       Executor executor,
       BackendRegistry registry,
       Uploader uploader,
       EventStore eventStore,
       WorkScheduler scheduler) {
    this.executor = executor;
    this.registry = registry;
    this.uploader = uploader;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
  }

  /**
   * save event
   */
  private Object storeEvent(TransportContext transportContext, TransportEvent event) {
    // Both steps run inside the WorkScheduler job, after the callback has already been told the
    // event was queued.
    eventStore.persist(transportContext, event);
    uploader.upload(transportContext, 1);
    return null;
  }

  /**
   * schedule event
   */
  private void scheduleEvent(TransportContext transportContext, TransportCallback callback, TransportEvent event) {
    try {
      TransportBackend backend = registry.get(transportContext.getBackendName());
      // An unregistered backend name is reported to the callback as an IllegalArgumentException,
      // and the event is dropped without being stored.
      if (backend == null) {
        String message =
            String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
        logger.warning(message);
        callback.onComplete(new IllegalArgumentException(message)); //发送失败
        return;
      }
      TransportEvent eventInternal = backend.decorate(event);
      scheduler.execute(() -> storeEvent(transportContext, eventInternal));
      // Success is reported as soon as the store job is queued, so a failure inside storeEvent
      // never reaches this callback.
      callback.onComplete(null); // 发送成功
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      // Exceptions from lookup, decoration or queueing are passed to the callback instead of
      // escaping on the executor thread.
      callback.onComplete(e); // 加入到工作队列失败
    }
  }

  /**
   * 发送事件： 其实就是存储，然后触发uploader上传
   */
  @Override
  public void send(TransportContext transportContext, TransportEvent event, TransportCallback callback) {
    // 执行存储事件
    executor.execute(() -> scheduleEvent(transportContext, callback, event));
  }
}
