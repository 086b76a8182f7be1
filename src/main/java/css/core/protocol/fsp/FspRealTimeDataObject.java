/*
 * Holds a raw byte payload with its op code and sub op code, and lets callers walk that payload as
 * a sequence of decoded messages. The iterator feeds bytes one at a time, starting at its cursor,
 * into a growing buffer until the decoder returns a present result, then moves the cursor past the
 * bytes it used. setData replaces the payload and increments a lock-guarded counter. Each iterator
 * records that counter when created and throws if it later differs.
 */
package css.core.protocol.fsp;

import css.core.service.RealTimeDataObject;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Real time data object coming from Fsp streams with ability to return data as an iterator and its data can be acquired as decoded object.
 *
 */
public abstract class FspRealTimeDataObject<T> extends RealTimeDataObject implements Iterable<T> {

    private byte opCode;

    private byte subOpCode;

    private byte[] tabData = new byte[0];
    /**
     * Counts setData calls. Iterators compare against it to detect a payload replaced
     * mid-iteration.
     */
    private transient volatile int modCount = 0;

    private Lock lock = new ReentrantLock();

    /**
     * Sets message received as real time Fsp data object
     *
     * @param data data to set
     */
    public void setData(byte[] data) {
        // Cloning keeps later writes to the caller's array out of the payload. Null input throws
        // before the counter changes.
        this.tabData = Objects.requireNonNull(data).clone();
        lock.lock();
        try {
            modCount++;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns object message data as raw bytes array
     *
     * @return copy of the raw data bytes
     */
    public byte[] getData() {
        return this.tabData.clone();
    }

    @Override
    public Iterator<T> iterator() {
        return new DataItr<>(this::getDecodedMessage);
    }

    protected abstract T getDecodedMessage(Byte... data);

    private class DataContainer {
        private List<Byte> bytes = new ArrayList<>();

        private void addData(byte byteToAdd) {
            bytes.add(byteToAdd);
        }

        private Byte[] getData() {
            return bytes.toArray(new Byte[0]);
        }
    }

    private class DataItr<V> implements Iterator<V> {

        private FspDataDecoder<V> decoder;
        private int cursor;
        private int expectedModCount;
        private int size;

        DataItr(FspDataDecoder<V> decoder) {
            this.decoder = decoder;
            // Size is taken from the payload present at creation. If the payload is replaced
            // afterwards, the counter check reports it.
            this.size = tabData.length;
            lock.lock();
            try {
                this.expectedModCount = modCount;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public boolean hasNext() {
            // Scans ahead from the cursor without moving it. Any exception, such as running past
            // the end or a modification, yields false. For example, with a three-byte payload and
            // a decoder that needs two bytes, [b0] is empty and [b0,b1] is present, so the result
            // is true.
            int index = cursor;
            DataContainer dataContainer = new DataContainer();
            Optional<V> resultOfDecodingMessage;
            do {
                try {
                    resultOfDecodingMessage = getResultOfDecodingMessage(dataContainer, index);
                } catch (Exception e) {
                    return false;
                }
                index++;
            } while (!resultOfDecodingMessage.isPresent());
            return true;
        }

        @Override
        public V next() {
            int index = cursor;
            DataContainer dataContainer = new DataContainer();
            Optional<V> resultOfDecodingMessage;
            do {
                resultOfDecodingMessage = getResultOfDecodingMessage(dataContainer, index);
                index++;
            } while (!resultOfDecodingMessage.isPresent());
            // After bytes 0 and 1 decode, index is 2, so the next call starts at byte 2. Unlike
            // hasNext, running out of bytes here throws NoSuchElementException.
            cursor = index;
            return resultOfDecodingMessage.get();

        }

        /**
         * Throws NoSuchElementException once index reaches size. The byte is appended before the
         * modification check runs.
         */
        private Optional<V> getResultOfDecodingMessage(DataContainer dataContainer, int index) {
            if (index >= size) {
                throw new NoSuchElementException();
            }
            dataContainer.addData(tabData[index]);
            checkForComodification();
            return decoder.checkIfCanDecode(dataContainer.getData());
        }

        private void checkForComodification() {
            lock.lock();
            try {
                if (modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public byte getOpCode() {
        return opCode;
    }

    public void setOpCode(byte opCode) {
        this.opCode = opCode;
    }

    public byte getSubOpCode() {
        return subOpCode;
    }

    public void setSubOpCode(byte subOpCode) {
        this.subOpCode = subOpCode;
    }
}
