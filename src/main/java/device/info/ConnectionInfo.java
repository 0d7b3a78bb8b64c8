/*
 * Reads the network type, operator code and name, local IP address and MAC address once, at
 * construction. putInto then writes them into a map under fixed keys. Each value passes through
 * Strings.orEmpty first.
 */
package device.info;

import app.util.NetworkUtil;
import app.util.Strings;

import java.util.Map;

/**
 * @description: 网络信息
 */

public final class ConnectionInfo {
    public  String networkState;   //网络状态
    public  String telOperator;    //运营商编号
    public  String telOperatorName;   //运营商名字

    public  String localIpAddress;    //本地ip地址
    public  String localMacAddress;    //本地Mac地址

    /**
     * This is a snapshot: a network change after construction is not seen by this instance.
     */
    public ConnectionInfo() {
        this.networkState = Strings.orEmpty(NetworkUtil.getNetworkTypeName());
        this.telOperator = Strings.orEmpty(NetworkUtil.getOperatorCode());
        this.telOperatorName = Strings.orEmpty(NetworkUtil.getOperatorName());
        // The argument true is passed as given to NetworkUtil.getIpAddress.
        this.localIpAddress = Strings.orEmpty(NetworkUtil.getIpAddress(true));
        this.localMacAddress = Strings.orEmpty(NetworkUtil.getMacAddress());
    }

    /**
     * Existing entries under these five keys are replaced.
     */
    public void putInto(Map<String, Object> map) {
        map.put("network_state", networkState);     //网络状态
        map.put("tel_operator", telOperator);   //运营商编号
        map.put("tel_operator_name", telOperatorName);  //运营商名字
        map.put("local_ip_address", localIpAddress);    //本地的IP地址
        map.put("local_mac_address", localMacAddress);  //本地的Mac地址
    }

}
