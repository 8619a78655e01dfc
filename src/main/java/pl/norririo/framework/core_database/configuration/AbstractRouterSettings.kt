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
     * The item param whose value is the param_id in [defaultColorParamsJson] of a trail's colour.
     */
    abstract val segmentColorParamId: Int
    abstract val useExperimentalGpxRepository: Boolean
    abstract val routerType: RouterType
}
