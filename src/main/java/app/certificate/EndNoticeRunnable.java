/*
 * Posted by showEndNotice. When run, it starts a four-second EndNoticeTimer with one-second ticks
 * for this dialog and flag.
 */
package app.certificate;

public class EndNoticeRunnable implements Runnable {

	public final CountdownDialog dialog;
	public final boolean hideNotice;



	public EndNoticeRunnable(CountdownDialog dialog, boolean hideNotice) {
		this.dialog = dialog;
		this.hideNotice = hideNotice;
	}


	@Override
	public void run() {
		new EndNoticeTimer(this, 4000L, 1000L).start();
	}

}
