package cn.valmetia.network2;

import b.ab;
import b.t;
import b.z;

import cn.valmetia.util.Logger;

import java.io.IOException;

public class TimingInterceptor implements t {

    @Override
    public ab a(t.a_2 chain) throws IOException {
        z request = chain.a();
        long time = System.nanoTime();
        ab response = chain.a(request);
        long end = System.nanoTime();
        Logger.logDebug(String.format("", response.a().a(), (end - time) / 1e6d));
        return response;
    }
}
