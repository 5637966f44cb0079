/*
 * Read-only pair of a result code and a data intent, set once in the constructor and exposed
 * through getters; toString prints both fields.
 */
package app.result;

import android.content.Intent;

public class ActivityResult {

    private Intent data;
    private int resultCode;

    public ActivityResult(int resultCode, Intent data){
        this.resultCode = resultCode;
        this.data = data;
    }

    public Intent getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "ActivityResult{" +
                "resultCode=" + resultCode +
                ", data=" + data +
                '}';
    }
}
