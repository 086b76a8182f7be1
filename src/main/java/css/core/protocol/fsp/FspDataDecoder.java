package css.core.protocol.fsp;

import java.util.Optional;

/**
 * Allows to decode packet of data received as Fsp datagram as any object.
 * <p>
 * The process of decoding can require multiple datagrams - all bytes received can be used to decode message. Is returned Optional should be used as
 * object getting from decoding process.
 *
 */
@FunctionalInterface
public interface FspDataDecoder<T> {

    /**
     * Decodes input bytes and tries to create an object
     *
     * @param bytes bytes chunk to decode
     * @return decoded object
     */
    T decode(Byte... bytes);

    /**
     * Decodes bytes chunk and checks if it is possible to get an object.
     *
     * @param bytes bytes chunk to decode
     * @return is present only if decoding process finished sucessfully
     */
    default Optional<T> checkIfCanDecode(Byte... bytes) {
        return Optional.ofNullable(decode(bytes));
    }
}
