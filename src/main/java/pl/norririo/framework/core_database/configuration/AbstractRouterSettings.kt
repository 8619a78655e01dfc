package pl.norririo.framework.core_database.configuration

/**
 * How an app routes along its trails and colours them.
 */
abstract class AbstractRouterSettings {
    /**
     * JSON array of colour params: param_id, param_name, name and values (the colour as an int).
     */
    abstract val defaultColorParamsJson: String

    /**
     * The param_id in [defaultColorParamsJson] whose colour trail segments get.
     */
    abstract val segmentColorParamId: Int
    abstract val useExperimentalGpxRepository: Boolean
    abstract val routerType: RouterType
}
