/*
 * Reads and writes result strings in the StudyCountPrefs singleton under the key
 * hwTestId_recSuffix_nbrCode_testId, so a get finds only what a put stored with the same four
 * values.
 */
package answer.cache;

import app.homework.parse.StudyCountPrefs;

 public class AnswerCache {

 public AnswerCache() {
 }

 public String get(int hwTestId, String nbrCode, String testId, String recSuffix) {
  return StudyCountPrefs.getInstance().getString(hwTestId + "_" + recSuffix + "_" + nbrCode + "_" + testId);
 }

 public void put(int hwTestId, String nbrCode, String testId, String recSuffix, String result) {
  StudyCountPrefs.getInstance().putString2(hwTestId + "_" + recSuffix + "_" + nbrCode + "_" + testId, result);
 }
}
