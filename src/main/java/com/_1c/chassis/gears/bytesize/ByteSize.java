package com._1c.chassis.gears.bytesize;

import java.math.BigInteger;

/**
 * Immutable amount of memory, held as a count of bytes.
 */
public final class ByteSize {

    private static final BigInteger BYTES_IN_KB = BigInteger.valueOf(1024);

    private final BigInteger bytes;

    private ByteSize(BigInteger bytes) {
        this.bytes = bytes;
    }

    public static ByteSize fromBytes(BigInteger bytes) {
        return new ByteSize(bytes);
    }

    /**
     * @param kBytes kilobytes of 1024 bytes, as /proc/meminfo counts them
     */
    public static ByteSize fromKBytes(BigInteger kBytes) {
        return new ByteSize(kBytes.multiply(BYTES_IN_KB));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteSize && bytes.equals(((ByteSize) o).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }

    @Override
    public String toString() {
        return bytes + " bytes";
    }
}
