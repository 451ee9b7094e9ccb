/*
 * Holds one recognition result: a combined text summary, the framing rectangle used when it was
 * decoded, and one string slot per TFieldID. Each slot is indexed by the field's nValue.
 */
package com.evrozo.ocr.scanner.engine;

import com.syrirex.TFieldID;

import java.io.Serializable;

public class InfoCollection implements Serializable {

    private String allinfo;					// 所有结果
    /**
     * Starts as four zeros, and it stays that way unless a decoder calls setFramingRectIntArr.
     */
    private int[] framingRect=new int[4];
    private String[] typeString;

    public InfoCollection() {
        // Sized to TMAX.nValue, so every TFieldID whose nValue is below TMAX can index it. Fields
        // a decoder never sets read back as "" rather than null.
        typeString = new String[TFieldID.TMAX.nValue];
        setNull();
    }

    public void setNull() {
        allinfo = "";
        for (int i = 0; i < TFieldID.TMAX.nValue; i++) {
            typeString[i]= "";
        }
    }

    public String getAllinfo() {
        return allinfo;
    }
    public void setAllinfo(String str) {
            allinfo=str;
    }

    public int[] getFramingRectIntArr() {
        return framingRect;
    }
    public void setFramingRectIntArr(int[] rect) {
        // Stores the caller's array itself, not a copy.
        this.framingRect=rect;
    }

    public String getFieldString(TFieldID type){
        return typeString[type.nValue];
    }
    public void setFieldString(TFieldID type,String str){
        typeString[type.nValue]=str;
    }

}
