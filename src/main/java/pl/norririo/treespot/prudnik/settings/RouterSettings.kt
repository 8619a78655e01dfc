/*
 * Configures routing: routes come from GPX data, and segment colours come from a built-in JSON
 * table of named colour parameters.
 */
package pl.norririo.treespot.prudnik.settings

import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType

object RouterSettings: AbstractRouterSettings() {

    /**
     * Each entry holds a param_id, matching param_name and name fields, and a values list with
     * exactly one integer. The ids do not follow list order, because 3 is listed before 2.
     */
    override val defaultColorParamsJson: String = "[{\"param_id\":0,\"param_name\":\"eukaliptus\",\"name\":\"eukaliptus\",\"values\":[2401365]},\n{\"param_id\":1,\"param_name\":\"czerwony\",\"name\":\"czerwony\",\"values\":[13107200]},\n{\"param_id\":3,\"param_name\":\"zielony\",\"name\":\"zielony\",\"values\":[6604800]},\n{\"param_id\":2,\"param_name\":\"niebieski\",\"name\":\"niebieski\",\"values\":[25800]},\n{\"param_id\":4,\"param_name\":\"\u017c\u00f3\u0142ty\",\"name\":\"\u017c\u00f3\u0142ty\",\"values\":[16762880]},\n{\"param_id\":5,\"param_name\":\"czarny\",\"name\":\"czarny\",\"values\":[0]},\n{\"param_id\":6,\"param_name\":\"pomara\u0144czowy\",\"name\":\"pomara\u0144czowy\",\"values\":[16753920]},\n{\"param_id\":7,\"param_name\":\"fioletowy\",\"name\":\"fioletowy\",\"values\":[8388863]},\n{\"param_id\":8,\"param_name\":\"br\u0105zowy\",\"name\":\"br\u0105zowy\",\"values\":[6566400]},\n{\"param_id\":9,\"param_name\":\"r\u00f3\u017cowy\",\"name\":\"r\u00f3\u017cowy\",\"values\":[15466636]}]"
    /**
     * Equals the param_id of the fourth listed entry, not the entry at list index 2.
     */
    override val segmentColorParamId: Int = 2
    override val useExperimentalGpxRepository = true
    override val routerType = RouterType.GPX
}
