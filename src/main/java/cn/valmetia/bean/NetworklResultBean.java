package cn.valmetia.bean;

/**
 * The same reply envelope {code, data, message}, as the Volley listeners read it.
 */
public class NetworklResultBean extends NetworkResultBean {
}
