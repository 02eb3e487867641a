/*
 * Holds nothing: its single constructor takes an int and ignores it.
 */
package app.exam.config;

public class ExamConfig {

	public ExamConfig(int i) {
	}
}
