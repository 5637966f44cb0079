package jc;

import ic.b_2;
import ic.e_2;

import java.util.List;

import oe.k_2;
import oe.l_2;
import oe.n_2;

public class a_2 {

    public static a_3 a() {
        return new a_3();
    }

    public static class a_3 extends ic.a_2<a_3> {

        public k_2<e_2> e() {
            return k_2.b(new n_2<e_2>() {

                @Override
                public void a(l_2<e_2> emitter) {
                    b_2 callback = new b_2() {

                        @Override
                        public void a() {
                            // No ids were delivered on this path, so the result wraps null rather
                            // than an empty list.
                            e_2 result = new e_2(null);
                            emitter.onSuccess(result);
                        }

                        @Override
                        public void b(List<String> ids) {
                            e_2 result = new e_2(ids);
                            emitter.onSuccess(result);
                        }
                    };

                    // The callback is registered before the request starts, so a result that
                    // arrives synchronously still reaches the emitter; a throw from either call
                    // becomes an error instead.
                    try {
                        a_3.this.b(callback);
                        a_3.this.a();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            });
        }
    }


}
