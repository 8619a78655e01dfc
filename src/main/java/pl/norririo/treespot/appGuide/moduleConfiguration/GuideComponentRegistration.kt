package pl.norririo.treespot.appGuide.moduleConfiguration

import pl.norririo.framework.core_treespot_framework.component.ComponentRegistration

class GuideComponentRegistration : ComponentRegistration(GuideComponent)
