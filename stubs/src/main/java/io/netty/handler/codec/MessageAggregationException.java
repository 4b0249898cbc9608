// Stand-in for Netty's MessageAggregationException, written from the mod's calls.
package io.netty.handler.codec;

public class MessageAggregationException extends IllegalStateException {
    public MessageAggregationException(String message) {
        super(message);
    }
}
