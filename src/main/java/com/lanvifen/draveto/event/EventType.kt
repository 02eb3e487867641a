/*
 * Declares the nine event kinds as plain constants with no attached data.
 */
package com.lanvifen.draveto.event

enum class EventType {
    SUBMIT,SAVE,EXCEPTION,BACK,WORKMODE,GETDATA,SAVESP,CLEAR,SMODEGUIDE
}
