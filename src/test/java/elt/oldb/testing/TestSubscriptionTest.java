/*
 * Checks TestSubscription's two counters: every newValue call adds to the value count, and with
 * tracing on, a value that yields no span context adds one error. errorsAfter delivers one OK
 * value to the same data point and returns the error count so far. The second test registers a
 * tracer whose propagator decides from the first trace byte, so each trace given picks the case.
 */
package elt.oldb.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import elt.oldb.client.CiiOldbDpQuality;
import elt.oldb.client.CiiOldbDpValue;

import io.opentracing.mock.MockSpan;
import io.opentracing.mock.MockTracer;
import io.opentracing.propagation.Binary;
import io.opentracing.propagation.Format;
import io.opentracing.util.GlobalTracer;

import java.net.URI;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TestSubscriptionTest {

  private static final URI DP = URI.create("dp://a");

  private static long errorsAfter(TestSubscription subscription, Object value, byte[] trace) {
    subscription.newValue(new CiiOldbDpValue<>(value, CiiOldbDpQuality.OK, trace), DP);
    return subscription.getErrorCount();
  }

  @Test
  void countsEveryValueAndChecksNoTracingWhenItIsDisabled() {
    TestSubscription subscription = new TestSubscription(false);
    subscription.newValue(new CiiOldbDpValue<>("x", CiiOldbDpQuality.BAD, null), DP);
    // With tracing off, neither the BAD value nor the OK value with a null trace counts as an
    // error.
    assertEquals(0, errorsAfter(subscription, 1.5, null));
    assertEquals(2, subscription.getNewValueCount());
  }

  @Test
  void eachTracingFailureAddsOneError() {
    TestSubscription subscription = new TestSubscription(true);
    // The test expects this value to be an error even with the trace {1}, before its own tracer is
    // registered.
    assertEquals(1, errorsAfter(subscription, 1.5, new byte[] {1}));
    // The test's propagator: the trace {1} holds a span context, any other trace none.
    GlobalTracer.registerIfAbsent(
        new MockTracer(
            new MockTracer.Propagator() {
              @Override
              public <C> void inject(MockSpan.MockContext context, Format<C> format, C carrier) {}

              @Override
              public <C> MockSpan.MockContext extract(Format<C> format, C carrier) {
                // A trace whose first byte is 1 gives a context with trace and span id 1; any
                // other first byte gives null.
                return ((Binary) carrier).extractionBuffer().get() == 1
                    ? new MockSpan.MockContext(1, 1, Map.of())
                    : null;
              }
            }));
    // A null trace, an empty trace and the trace {0} each add one error; only {1} adds none.
    assertEquals(2, errorsAfter(subscription, 1.5, null));
    assertEquals(3, errorsAfter(subscription, 1.5, new byte[0]));
    assertEquals(4, errorsAfter(subscription, 1.5, new byte[] {0}));
    assertEquals(4, errorsAfter(subscription, 1.5, new byte[] {1}));
    // an OK value that is not a Double is only printed
    assertEquals(4, errorsAfter(subscription, "text", new byte[] {1}));
    // Six newValue calls were made in this test, errors or not.
    assertEquals(6, subscription.getNewValueCount());
  }
}
