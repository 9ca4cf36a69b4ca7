/*
 * Lets a caller move to a position or show an Answer.
 */
package app.callbacks;

import app.model.Answer;

public interface Navigator {
	public void goTo(int position);
	public void showAnswer(Answer answer);
}
