/*
 * Lets the implementing object hand out its messaging codec to callers.
 */
package compat;

import messaging.Codec;

public interface ApiRegistrar {
    Codec getCodec();
}
