/*
 * Mutable holder that is built empty by its no-argument constructor and then filled field by
 * field.
 */
package com.lanvifen.draveto.model

class SpeechTemp(){
    var id: String= ""
    /**
     * Scores are stored as text, so they must be parsed before numeric use.
     */
    var score: String = "0"
    var accuracy: String= "0"
    var integrity: String= "0"
    var fluency: String= "0"
    var audioUrl: String= ""
    var stress: Int = 0
    var tone: Int = 0
    var recordResult:EngineRecordResult?= null
    var _from:String? = null
    var record_id:String = ""
    var record_path :String? = null
}
