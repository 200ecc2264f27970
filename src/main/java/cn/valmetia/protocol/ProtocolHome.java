/*
 * Singleton with no requests of its own; it only exposes what ProtocolBase provides.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

public class ProtocolHome extends ProtocolBase {
    private static ProtocolHome INSTANCE = null;
		
	public static ProtocolHome getInstance() {
		if(INSTANCE == null) {
			 INSTANCE = new ProtocolHome();
		}
		return INSTANCE;
	}
}
