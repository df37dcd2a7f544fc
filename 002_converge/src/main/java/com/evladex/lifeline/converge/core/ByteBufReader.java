/*
 * Reads bytes from a Netty ByteBuf through its own readerOffset, counted from the buffer's
 * readerIndex, so reads, searches and skips leave the buffer's indexes untouched until update()
 * moves readerIndex past the consumed bytes. The constructor retains the buffer and close releases
 * it and drops the reference, after which every method calling checkState throws
 * InvalidStateException.
 */
package com.evladex.lifeline.converge.core;

import com.evladex.lifeline.converge.InvalidStateException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;

/**
 * 定义读取ByteBuf的工具。
 * 该工具使用过程中无需再管理ByteBuf的读取指针。
 * 该工具不是线程安全的。
 */
public class ByteBufReader implements Closeable {

    private ByteBuf buffer;
    private int readerOffset;
    private int markIndex;

    public ByteBufReader(ByteBuf buffer) {
        this.buffer = buffer;
        this.buffer.retain();
        this.readerOffset = 0;
        this.markIndex = 0;
    }

    public boolean readable(int len) {
        checkState();

        if (buffer == null || !buffer.isReadable()) {
            return false;
        }
        // Compares against the bytes left after readerOffset; with 10 readable and offset 7 this
        // is true for len 3 and false for len 4. An empty buffer yields false even for len 0.
        return buffer.readableBytes() - readerOffset >= len;
    }

    /**
     * 标记
     */
    public ByteBufReader mark() {
        checkState();

        this.markIndex = this.readerOffset;
        return this;
    }

    /**
     * 回滚
     */
    public ByteBufReader reset() {
        checkState();

        // Rewinds to the buffer's readerIndex, not to the mark, and clears the mark.
        this.readerOffset = 0;
        this.markIndex = 0;
        return this;
    }

    /**
     * 跳转
     */
    public ByteBufReader skip() {
        return skip(buffer.readableBytes() - readerOffset);
    }

    public ByteBufReader skip(int position) {
        checkState();

        int newPos = readerOffset + position;
        // The argument is a relative step and may be negative; the result must stay within 0 to
        // readableBytes, so with 10 readable bytes and offset 4, skip(-5) throws.
        if (newPos < 0 || newPos > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("read index is out of bounds.");
        }

        readerOffset = newPos;
        return this;
    }

    /**
     * 清空
     */
    public ByteBufReader clear() {
        checkState();

        buffer.clear();
        this.readerOffset = 0;
        this.markIndex = 0;
        return this;
    }

    /**
     * 抛弃已读数据
     */
    public ByteBufReader update() {
        checkState();

        if (readerOffset > 0) {
            // Commits the consumed bytes by advancing readerIndex, after which offsets count from
            // the new readerIndex.
            buffer.skipBytes(readerOffset);
        }
        readerOffset = 0;
        return this;
    }

    public String hexDump() {
        checkState();

        int start = buffer.readerIndex();
        // With a mark above 0, dumps only the bytes between the mark and readerOffset; with a mark
        // at 0, dumps every readable byte regardless of readerOffset.
        if (markIndex > 0) {
            start = start + markIndex;
        }
        int len = buffer.readableBytes();
        if (markIndex > 0) {
            len = readerOffset - markIndex;
        }
        return ByteBufUtil.hexDump(buffer, start, len);
    }

    public boolean readable() {
        return readable(1);
    }

    @Override
    public void close() throws IOException {
        buffer.release();
        buffer = null;
    }

    public byte[] getBytes(int offset, int length) {
        checkState();

        if (length < 0) {
            throw new IllegalArgumentException("The value of length is not negative.");
        }

        // The offset is relative to readerOffset; with readerIndex 2 and readerOffset 3,
        // getBytes(1, 4) copies absolute bytes 6 to 9 and needs a writerIndex of at least 10.
        int index = buffer.readerIndex() + readerOffset + offset;
        if (index < buffer.readerIndex() || index + length > buffer.writerIndex()) {
            throw new IndexOutOfBoundsException("transfer is beyond the valid range of byte buffer");
        }

        byte[] bytes = new byte[length];
        buffer.getBytes(index, bytes);

        return bytes;
    }

    public byte[] getBytes(int len) {
        return getBytes(0, len);
    }

    public byte[] getBytes() {
        return getBytes(buffer.readableBytes() - readerOffset);
    }

    public byte[] read(int len) {
        checkState();

        byte[] bytes = getBytes(len);
        readerOffset += len;
        return bytes;
    }

    public byte[] read() {
        checkState();

        byte[] bytes = getBytes();
        readerOffset += bytes.length;
        return bytes;
    }

    public int getReaderOffset() {
        return readerOffset;
    }

    public int search(final byte[] content) {
        // Returns the match position relative to readerOffset, or -1; for content 55 AA and unread
        // bytes 00 55 AA, bytesBefore finds 0x55 one byte in and the result is 1. Content needs at
        // least one byte, since content[0] is read.
        int startIndex = buffer.readerIndex() + readerOffset;
        int stopIndex = buffer.writerIndex();
        int cntLength = content.length;
        byte[] matches = new byte[content.length];

        for (int searchIndex = startIndex; searchIndex < stopIndex; searchIndex++) {
            int index = buffer.bytesBefore(searchIndex, stopIndex - searchIndex, content[0]);
            if (index <= -1) {
                break;
            } else {
                searchIndex += index;
                if (searchIndex + cntLength > stopIndex) {
                    return -1;
                }
            }

            // 匹配内容
            buffer.getBytes(searchIndex, matches);
            if (Arrays.equals(content, matches)) {
                return searchIndex - startIndex;
            }
        }
        return -1;
    }

    public int search(int startIndex, final byte[] content) {
        // Relative to readerIndex, like readerOffset and startIndex.
        int stopIndex = buffer.readableBytes();
        // startIndex counts from readerOffset, and each later position is tried until the content
        // would run past the readable bytes; an empty content matches at startIndex at once.
        if (readerOffset + startIndex + content.length > stopIndex) {
            return -1;
        }

        while (readerOffset + startIndex + content.length <= stopIndex) {
            // getBytes already adds readerOffset
            if (Arrays.equals(content, getBytes(startIndex, content.length))) {
                return startIndex;
            }
            startIndex++;
        }

        return -1;
    }

    private void checkState() {
        if (buffer == null) {
            throw new InvalidStateException("current reader has been closed!");
        }
    }

}
