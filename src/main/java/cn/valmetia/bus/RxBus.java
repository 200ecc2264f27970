/*
 * Event bus: post pushes any object through one serialized publish subject, and observe filters
 * that stream by class, so subscribers see only the posts made after they subscribe.
 */
package cn.valmetia.bus;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private volatile static RxBus instance;
    private final Subject<Object, Object> subject;

    public RxBus() {
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        // Double-checked lock: volatile lets threads that skip the lock see a fully built bus.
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
        subject.onNext(object);
    }

    public <T> rx.Observable<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
