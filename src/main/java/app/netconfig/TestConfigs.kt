/*
 * Holds two preset UdpConfigItem values, built when the object is first accessed.
 */
package app.netconfig

object TestConfigs {

    val ec2Config = UdpConfigItem(1, 64672, 200, 28, 150, 27373, 24,
        "ec2_0-whatsapp-opus-24kbps", "server-one.example")

    /**
     * Copies ec2Config and replaces only testName and url.
     */
    val gceConfig = ec2Config.copy(
        testName = "gce_0-whatsapp-opus-24kbps",
        url = "server-two.example",
    )
}
