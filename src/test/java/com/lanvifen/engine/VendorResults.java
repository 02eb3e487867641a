package com.lanvifen.engine;

import java.lang.reflect.Field;

import app.speech.StandardSingEngine;
import speech.engine.SpeechEngine;

/**
 * For tests that need a score: the scoring services refuse this app's licence, so no score ever
 * comes back by itself. This hands a result in the vendor's own form to the engine where the vendor's
 * SDK would deliver it, so that the engine's own listener and parser turn it into the RecordResult
 * the screen's callback gets.
 * <p>
 * SingSound (SSoundEngine, kSingSound): the message enters StandardSingEngine.onEngineResult, as the
 * native core's callback gives it, e.g. {"eof":1,"refText":"Good morning.","result":{"overall":86,
 * "fluency":80,"integrity":100,"pronunciation":84,"details":[{"char":"Good","score":90},...]}}.
 * The engine must be ready (its SDK object is built on a thread of its own).
 */
public final class VendorResults {
    private VendorResults() {
    }

    public static void deliver(SpeechEngine engine, String vendorJson) throws Exception {
        Field field = engine.getClass().getDeclaredField("mSingEngine");
        field.setAccessible(true);
        StandardSingEngine sdk = (StandardSingEngine) field.get(engine);
        sdk.onEngineResult("", vendorJson);
    }
}
