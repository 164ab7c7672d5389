package testing

import ad.core.AdManager
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import java.lang.reflect.Proxy

/** Registers a host callback that records each call it gets, as "name" to its arguments. */
fun recordSdkCalls(): MutableList<Pair<String, List<Any?>>> {
    val calls = ArrayList<Pair<String, List<Any?>>>()
    AdManager.callback = Proxy.newProxyInstance(
        WCommercialSDKCallBack::class.java.classLoader, arrayOf(WCommercialSDKCallBack::class.java)
    ) { _, method, args ->
        calls.add(method.name to (args?.toList() ?: emptyList()))
        null
    } as WCommercialSDKCallBack
    return calls
}
