package cn.valmetia.bus;

import rx.h.b_2;
import rx.h.c_2;
import rx.h.d;

public class RxBus {

    private volatile static RxBus instance;
    private final d<Object, Object> subject;

    public RxBus() {
        subject = new c_2<>(b_2.d());
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }

        return instance;
    }

    public void post(Object object) {
        subject.a(object);
    }

    public <T> rx.c_2<T> observe(Class<T> eventType) {
        return subject.b(eventType);
    }
}
