/*
 * Checks a 10-digit code's last digit: the other nine, weighted 10 down to 2 from the left, are
 * summed mod 11.
 */
package app.form.validation;

public class NationalIdChecker {

    public static boolean isValidNationalId(String nationalCode) {
        if (nationalCode.length() != 10)
            return false;
        for (int i = 0; i < 10; i++)
            if (!Character.isDigit(nationalCode.charAt(i)))
                return false;

        long nationalCodeLdx = Long.parseLong(nationalCode);
        byte a[] = new byte[10];
        for (int i = 0; i < 10; i++) {
            a[i] = (byte) (nationalCodeLdx % 10);
            nationalCodeLdx /= 10;
        }
        int sum = 0;
        for (int i = 9; i > 0; i--) {
            sum += a[i] * (i + 1);
        }
        sum = sum % 11;
        // A remainder of 0 or 1 must equal the check digit itself; e.g. 0000000019 sums to 2, so
        // it needs 11 − 2 = 9.
        if (sum < 2)
            return a[0] == sum;
        else
            return a[0] == 11 - sum;
    }
}
