package app.payment;

import com.garvero.components.BaseActivity;

/**
 * The signed-in user's payment state that the screens share: dropped when the session ends.
 */
public class PaymentService {

    public static void reset() {
        BaseActivity.creditRial = 0;
        BaseActivity.creditEuro = 0;
    }
}
