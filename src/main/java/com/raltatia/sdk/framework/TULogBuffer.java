/*
 * Holds recent log lines in an 11-slot ring buffer that keeps at most the latest ten. addNewLog
 * writes at the write position and then moves the first and last markers. extractErrorLog reads
 * from the first marker to the last, wrapping past the array end, and then empties the buffer, so
 * each message is returned once.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;
import java.util.List;

class TULogBuffer {
    /**
     * The window is ten messages, one fewer than the slot count, so the slot about to be
     * overwritten is never inside it.
     */
    private static final int MAX_ELEMENTS_FOR_FILE_WRITE = 10;
    private static final int MAX_LOG_LENGTH = 11;
    private boolean isEmpty = true;
    private boolean isOverFlow = false;
    private int firstMsgPointer = 0;
    private int lastMsgPointer = 0;
    private int pointer = 0;
    private String[] logMessages = new String[MAX_LOG_LENGTH];

    public TULogBuffer() {
    }

    // Advances the ring buffer's write position and keeps the first/last message markers in step.
    private void updatePointer() {
        int currentPointer = this.pointer;
        this.lastMsgPointer = currentPointer;
        // Set after slot 10 is written, so the next write, at slot 0, advances first from 1 to 2
        // instead of recomputing it.
        if (this.isOverFlow) {
            this.isOverFlow = false;
            this.firstMsgPointer = this.firstMsgPointer + 1;
        } else {
            int currentFirst = this.firstMsgPointer;
            if (currentFirst <= currentPointer) {
                // Once slot 9 or higher is written, the window start trails the newest slot by
                // nine, keeping ten messages; writing slot 10 moves first to 1.
                int candidate = currentPointer - 9;
                if (candidate >= 0) {
                    this.firstMsgPointer = candidate;
                } else {
                    this.firstMsgPointer = currentFirst;
                }
            } else {
                // When first is past the write position the window wraps; writing slot 1 puts
                // first at 3, so slots 3 to 10 and 0 to 1 hold the ten kept messages.
                this.firstMsgPointer = currentPointer + 2;
            }
        }
        if (this.firstMsgPointer == MAX_LOG_LENGTH) {
            this.firstMsgPointer = 0;
        }
        if (this.pointer == 10) {
            this.pointer = 0;
            this.isOverFlow = true;
            return;
        }
        this.pointer++;
    }

    public void addNewLog(String message) {
        this.logMessages[this.pointer] = message;
        this.isEmpty = false;
        updatePointer();
    }

    public List<String> extractErrorLog() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Without this check, a reset buffer would fall into the last branch below and return the
        // stale slot 0.
        if (isEmpty()) {
            return arrayList;
        }
        int index = this.firstMsgPointer;
        if (index < this.lastMsgPointer) {
            while (index < this.lastMsgPointer + 1) {
                arrayList.add(this.logMessages[index]);
                index++;
            }
        } else if (index > this.lastMsgPointer) {
            while (index < MAX_LOG_LENGTH) {
                arrayList.add(this.logMessages[index]);
                index++;
            }
            for (int wrapped = 0; wrapped < this.lastMsgPointer + 1; wrapped++) {
                arrayList.add(this.logMessages[wrapped]);
            }
        } else if (index == 0 && this.lastMsgPointer == 0) {
            arrayList.add(this.logMessages[0]);
        }
        resetBuffer();
        return arrayList;
    }

    public boolean isEmpty() {
        return this.isEmpty;
    }

    /**
     * Stale strings stay in the array, but isEmpty hides them and new writes start over from slot
     * 0.
     */
    public void resetBuffer() {
        this.pointer = 0;
        this.lastMsgPointer = 0;
        this.firstMsgPointer = 0;
        this.isOverFlow = false;
        this.isEmpty = true;
    }
}
