/*
 * Subscription callback that counts value updates, prints each one to stderr and the trace log,
 * and optionally checks the tracing data carried with each value. Values with OK quality are
 * printed as Double and other values by quality name; an exception while printing is logged and
 * does not stop the tracing checks. When tracing is enabled, the trace bytes must yield a span
 * context and then a child span, and each failed check adds one to errorCount. Both counters can
 * be read through the getters, for example after the subscription has run.
 */
package elt.oldb.testing;

import elt.log.CiiLogManager;
import elt.mal.common.util.TracingUtil;
import elt.oldb.client.CiiOldbDpQuality;
import elt.oldb.client.CiiOldbDpSubscription;
import elt.oldb.client.CiiOldbDpValue;

import io.opentracing.SpanContext;
import io.opentracing.propagation.Binary;
import io.opentracing.propagation.Format;
import io.opentracing.util.GlobalTracer;

import java.net.URI;
import java.nio.ByteBuffer;

import org.apache.logging.log4j.Logger;

public class TestSubscription implements CiiOldbDpSubscription {

  private static Logger logger = CiiLogManager.getLogger(TestSubscription.class.getName());

  private final boolean isTracingEnabled;

  /**
   * Incremented at the start of every newValue call, so updates whose printing fails are counted
   * too.
   */
  private volatile long newValueCount = 0;
  private volatile long errorCount = 0;

  /**
   * Presents one ByteBuffer to OpenTracing as a binary carrier, the same buffer serving both
   * injection and extraction.
   */
  static class BinaryAdapter implements Binary {
    private final ByteBuffer buffer;

    public BinaryAdapter(ByteBuffer buffer) {
      this.buffer = buffer;
    }

    @Override
    public ByteBuffer injectionBuffer(int length) {
      if (length < 1) throw new IllegalArgumentException("length needs to be larger than 0");
      if (length > buffer.remaining())
        throw new AssertionError("length is larger than the backing ByteBuffer remaining length");
      // Limiting to position plus length makes the injector write exactly the requested number of
      // bytes.
      buffer.limit(buffer.position() + length);
      return buffer;
    }

    @Override
    public ByteBuffer extractionBuffer() {
      return buffer;
    }
  }

  public TestSubscription(boolean isTracingEnabled) {
    this.isTracingEnabled = isTracingEnabled;
  }

  public long getNewValueCount() {
    return newValueCount;
  }

  public long getErrorCount() {
    return errorCount;
  }

  @Override
  public void dpRemoved(URI oldbUri) {
    logger.trace("Subscription, dpRemoved: " + oldbUri.toString());
    System.err.println("Subscription, dpRemoved: " + oldbUri.toString());
  }

  @Override
  public void newValue(CiiOldbDpValue<?> value, URI oldbUri) {
    newValueCount++;
    try {
      CiiOldbDpQuality quality = value.getQuality();
      if (quality == CiiOldbDpQuality.OK) {
        // The cast is unchecked; if the payload is not a Double, getValue throws
        // ClassCastException, which the catch below logs as EXC.
        @SuppressWarnings("unchecked")
        CiiOldbDpValue<Double> dv = (CiiOldbDpValue<Double>) value;
        logger.trace(
            "Subscription, newValue: "
                + oldbUri.toString()
                + " Double: "
                + Double.toString(dv.getValue()));
        System.err.println(
            "Subscription, newValue: "
                + oldbUri.toString()
                + " Double: "
                + Double.toString(dv.getValue()));
      } else {
        logger.trace(
            "Subscription, newValue: "
                + oldbUri.toString()
                + " Quality: "
                + quality.name());
        System.err.println(
            "Subscription, newValue: "
                + oldbUri.toString()
                + " Quality: "
                + quality.name());
      }
    } catch (Exception e) {
      logger.trace("Subscription, newValue: EXC " + e.toString());
      System.err.println("Subscription, newValue: EXC " + e.toString());
    }
    // Runs after the try block, so the tracing checks still happen when printing the value failed.
    if (isTracingEnabled) {
      if (!GlobalTracer.isRegistered()) {
        System.err.println("ERROR: Global tracer is not registered");
        // Each call adds at most one to errorCount, because the branches are exclusive.
        errorCount++;
      } else {
        byte[] trace = value.getTrace();
        if (trace != null && trace.length > 0) {
          SpanContext spanContext =
              GlobalTracer.get()
                  .extract(Format.Builtin.BINARY, new BinaryAdapter(ByteBuffer.wrap(trace)));
          if (spanContext != null) {
            // A separate ByteBuffer.wrap of the trace is passed, so span creation reads the bytes
            // from the start regardless of what extraction consumed.
            if (TracingUtil.createSpan("test-creation-span", ByteBuffer.wrap(trace), "consumer")
                == null) {
              System.err.println("Warning: child span could not be created from tracing info");
              errorCount++;
            }
          } else {
            System.err.println("Warning: span context could not be created from tracing info");
            errorCount++;
          }
        } else {
          System.err.println("Warning: Tracing info could not be obtained");
          errorCount++;
        }
      }
    }
  }
}
