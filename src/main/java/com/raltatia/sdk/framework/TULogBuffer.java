/*
 * Keeps recent log messages in an 11-slot ring; extractErrorLog returns at most the last ten,
 * oldest first, and then empties the ring. addNewLog writes at pointer, and updatePointer advances
 * pointer while tracking the first and last slots to extract. Once enough messages exist,
 * firstMsgPointer trails lastMsgPointer so that exactly ten slots lie between them, inclusive.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;
import java.util.List;

class TULogBuffer {

    private String[] logMessages;
    private static final int MAX_LOG_LENGTH = 11;
    private static final int MAX_ELEMENTS_FOR_FILE_WRITE = 10;
    private boolean isOverFlow = false;
    private boolean isEmpty = true;
    private int pointer = 0;
    private int firstMsgPointer = 0;
    private int lastMsgPointer = 0;

    public TULogBuffer(){

        logMessages = new String[MAX_LOG_LENGTH];
    }

    public void addNewLog(String newLog){

        logMessages[pointer] = newLog;

        isEmpty = false;

        updatePointer();
    }

    public List<String> extractErrorLog(){

        List<String> extractedLog = new ArrayList<>();

        if (isEmpty()){
            return extractedLog;
        }

        // After twelve adds, first is 2 and last is 0, so the wrapped branch returns slots 2 to 10
        // and then slot 0, which hold messages three to twelve.
        if (firstMsgPointer < lastMsgPointer){

            for (int i = firstMsgPointer; i < (lastMsgPointer + 1); i++){

                extractedLog.add(logMessages[i]);
            }
        } else if (firstMsgPointer > lastMsgPointer){

            for (int i = firstMsgPointer; i < MAX_LOG_LENGTH; i++){

                extractedLog.add(logMessages[i]);
            }

            for (int i = 0; i < (lastMsgPointer + 1); i++){

                extractedLog.add(logMessages[i]);
            }
        } else {

            // Equal pointers occur only after a single message, which sits in slot 0.
            if (firstMsgPointer == 0 && lastMsgPointer == 0){

                extractedLog.add(logMessages[0]);
            }
        }

        // Only the indices are reset; old strings stay in the array until they are overwritten.
        resetBuffer();

        return extractedLog;
    }

    private void updatePointer(){

        lastMsgPointer = pointer;

        if (isOverFlow){

            firstMsgPointer++;

            isOverFlow = false;
        } else {

            if (firstMsgPointer <= lastMsgPointer){

                firstMsgPointer = lastMsgPointer - (MAX_ELEMENTS_FOR_FILE_WRITE - 1) >= 0 ?
                        lastMsgPointer - (MAX_ELEMENTS_FOR_FILE_WRITE - 1) : firstMsgPointer;
            } else {

                // Skips the slot after last, which is the next to be written, so ten messages
                // remain in range.
                firstMsgPointer = lastMsgPointer + 2;
            }
        }

        if (firstMsgPointer == MAX_LOG_LENGTH){

            firstMsgPointer = 0;
        }

        // The pointer wraps after slot 10, and the overflow flag makes the next call advance first
        // by one instead of recomputing it.
        if (pointer == MAX_ELEMENTS_FOR_FILE_WRITE){

            pointer = 0;

            isOverFlow = true;
        } else {

            pointer++;
        }
    }

    public boolean isEmpty(){

        return isEmpty;
    }

    public void resetBuffer(){

        pointer = 0;
        lastMsgPointer = 0;
        firstMsgPointer = 0;

        isOverFlow = false;
        isEmpty = true;
    }
}
