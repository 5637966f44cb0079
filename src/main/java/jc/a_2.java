package jc;

import com.gun0912.tedpermission.PermissionBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionResult;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class a_2 {

    public static a_3 a() {
        return new a_3();
    }

    public static class a_3 extends PermissionBuilder<a_3> {

        public Single<TedPermissionResult> e() {
            return Single.create(new SingleOnSubscribe<TedPermissionResult>() {

                @Override
                public void subscribe(SingleEmitter<TedPermissionResult> emitter) {
                    PermissionListener callback = new PermissionListener() {

                        @Override
                        public void onPermissionGranted() {
                            // No ids were delivered on this path, so the result wraps null rather
                            // than an empty list.
                            TedPermissionResult result = new TedPermissionResult(null);
                            emitter.onSuccess(result);
                        }

                        @Override
                        public void onPermissionDenied(List<String> ids) {
                            TedPermissionResult result = new TedPermissionResult(ids);
                            emitter.onSuccess(result);
                        }
                    };

                    // The callback is registered before the request starts, so a result that
                    // arrives synchronously still reaches the emitter; a throw from either call
                    // becomes an error instead.
                    try {
                        a_3.this.setPermissionListener(callback);
                        a_3.this.checkPermissions();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            });
        }
    }


}
