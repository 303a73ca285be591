package org.obvoria.obvoria_patient.module.pay.payment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of an Alipay payment, resultStatus={9000};memo={...};result={...}, taken
 * apart. resultStatus "9000" is paid, "8000" still being confirmed, anything else failed.
 */
public class PayResult {
    private static final Pattern PART = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|;?$)", Pattern.DOTALL);
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            if (matcher.group(1).equals("resultStatus")) {
                resultStatus = matcher.group(2);
            } else if (matcher.group(1).equals("result")) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
