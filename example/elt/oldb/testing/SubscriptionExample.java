package elt.oldb.testing;

import elt.oldb.client.CiiOldbDpQuality;
import elt.oldb.client.CiiOldbDpValue;

import io.opentracing.Span;
import io.opentracing.mock.MockTracer;
import io.opentracing.propagation.Format;
import io.opentracing.util.GlobalTracer;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Example that plays the data-point client's part for a TestSubscription: it delivers each value
 * to newValue, then removes the data point and prints the counts.
 */
public class SubscriptionExample {

  /**
   * Usage: SubscriptionExample [--tracing true|false] uri [value...]. A value that is not a number
   * is delivered with quality BAD and no trace. Exit code 5 on any failure, otherwise 0.
   */
  public static void main(String[] argv) {
    // Any Throwable, including a malformed URI or a missing uri argument, ends with exit code 5,
    // because System.exit runs on both paths.
    int exitCode = 0;
    ArgUtil argUtil = new ArgUtil(argv);
    try {
      // The option defaults to true when absent; a given value other than true, in any letter
      // case, gives false.
      boolean tracing = argUtil.getOptCmdArg("tracing", true);
      URI uri = new URI(argUtil.popArg("uri"));
      MockTracer tracer = new MockTracer(MockTracer.Propagator.BINARY);
      // registerIfAbsent keeps an already registered global tracer, and then that tracer, not this
      // one, is the global one while values are delivered.
      GlobalTracer.registerIfAbsent(tracer);
      TestSubscription subscription = new TestSubscription(tracing);
      Timing timing = new Timing();

      // Every positional argument after the uri is a value; popArg(null) gives null once none are
      // left.
      String arg = argUtil.popArg(null);
      while (arg != null) {
        deliver(subscription, tracer, uri, arg);
        arg = argUtil.popArg(null);
      }
      subscription.dpRemoved(uri);
      timing.checkPoint("values delivered");
      System.out.println(
          "values: "
              + subscription.getNewValueCount()
              + ", errors: "
              + subscription.getErrorCount());
    } catch (Throwable e) {
      System.err.println("EXC: " + e.toString());
      exitCode = 5;
    }
    System.exit(exitCode);
  }

  private static void deliver(
      TestSubscription subscription, MockTracer tracer, URI uri, String arg) {
    Double value;
    try {
      value = Double.valueOf(arg);
    } catch (NumberFormatException e) {
      // A value that is not a number gets no span and a null trace.
      subscription.newValue(new CiiOldbDpValue<>(arg, CiiOldbDpQuality.BAD, null), uri);
      return;
    }
    Span span = tracer.buildSpan("example-value").start();
    ByteBuffer buffer = ByteBuffer.allocate(128);
    tracer.inject(
        span.context(), Format.Builtin.BINARY, new TestSubscription.BinaryAdapter(buffer));
    // only the bytes the tracer wrote
    byte[] trace = Arrays.copyOf(buffer.array(), buffer.position());
    subscription.newValue(new CiiOldbDpValue<>(value, CiiOldbDpQuality.OK, trace), uri);
    // The span is finished only after newValue returns, so it spans the whole delivery.
    span.finish();
  }
}
