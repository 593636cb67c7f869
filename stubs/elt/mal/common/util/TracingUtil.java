// Stand-in for the outside package elt.mal.common.util: builds spans with the GlobalTracer.
package elt.mal.common.util;

import io.opentracing.Span;
import io.opentracing.SpanContext;
import io.opentracing.Tracer;
import io.opentracing.propagation.Binary;
import io.opentracing.propagation.Format;
import io.opentracing.tag.Tags;
import io.opentracing.util.GlobalTracer;

import java.nio.ByteBuffer;

public class TracingUtil {

  /**
   * Starts a span of the given kind as a child of the span context in the trace bytes.
   *
   * @return the started span, or null when the trace gives no span context.
   */
  public static Span createSpan(String name, ByteBuffer trace, String kind) {
    Binary carrier =
        new Binary() {
          @Override
          public ByteBuffer injectionBuffer(int length) {
            throw new UnsupportedOperationException("extraction only");
          }

          @Override
          public ByteBuffer extractionBuffer() {
            return trace;
          }
        };
    Tracer tracer = GlobalTracer.get();
    SpanContext parent = tracer.extract(Format.Builtin.BINARY, carrier);
    if (parent == null) {
      return null;
    }
    return tracer.buildSpan(name).asChildOf(parent).withTag(Tags.SPAN_KIND, kind).start();
  }
}
