package app.lifecycle2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A support fragment that records how far its lifecycle has come: 1 created, 2 started,
 * 3 resumed, 4 stopped, 5 destroyed, and the state it was created with.
 */
public class SupportLifecycleFragment extends Fragment {

    private int state;
    private Bundle savedState;

    static int getState(SupportLifecycleFragment fragment) {
        return fragment.state;
    }

    static Bundle getSavedState(SupportLifecycleFragment fragment) {
        return fragment.savedState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;
        savedState = savedInstanceState;
    }

    @Override
    public void onStart() {
        super.onStart();
        state = 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        state = 3;
    }

    @Override
    public void onStop() {
        super.onStop();
        state = 4;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 5;
    }
}
