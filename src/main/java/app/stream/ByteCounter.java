/*
 * An OutputStream that throws away everything written to it and keeps a running count of the bytes
 * it was given, which getByteCount reports.
 */
package app.stream;

import java.io.OutputStream;

/**
 * Utility class to count output bytes.
 */
final class ByteCounter extends OutputStream {
  private long byteCount = 0;

  @Override
  public void write(int oneByte) {
    byteCount++;
  }

  @Override
  public void write(byte[] bytes) {
    byteCount += bytes.length;
  }

  @Override
  public void write(byte[] bytes, int offset, int length) {
    // The last test catches offset plus length overflowing int into a negative number.
    if (offset < 0 || offset > bytes.length || length < 0
        || (offset + length) > bytes.length || (offset + length) < 0) {
      throw new IndexOutOfBoundsException();
    } else {
      byteCount += length;
    }
  }

  long getByteCount() {
    return byteCount;
  }
}
