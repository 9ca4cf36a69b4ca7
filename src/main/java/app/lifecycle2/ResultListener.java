/*
 * Receives either a result Bundle on success or an integer failure code.
 */
package app.lifecycle2;

import android.os.Bundle;

public interface ResultListener {

    public void onSuccess(Bundle bundle);

    public void onFailure(int failureCode);

}
