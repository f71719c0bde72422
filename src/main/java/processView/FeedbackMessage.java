package processView;

/**
 * The tutoring server's feedback on a submitted solution: its text (HTML), whether the solution
 * is correct ("true" or "false") and the feedback level to ask for next.
 */
public class FeedbackMessage {

	private String feedbackText;
	private String solutionCorrect;
	private String nextFeedbackLevel;

	public FeedbackMessage(String feedbackText, String solutionCorrect, String nextFeedbackLevel) {
		this.feedbackText = feedbackText;
		this.solutionCorrect = solutionCorrect;
		this.nextFeedbackLevel = nextFeedbackLevel;
	}

	public boolean isSolutionCorrect() {
		return "true".equals(solutionCorrect);
	}

	public String getSolutionCorrect() {
		return solutionCorrect;
	}

	public String getFeedbackText() {
		return feedbackText;
	}

	public void setFeedbackText(String feedbackText) {
		this.feedbackText = feedbackText;
	}

	public String getNextFeedbackLevel() {
		return nextFeedbackLevel;
	}
}
