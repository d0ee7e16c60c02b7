/*
 * Holds error bodies parsed by Gson. Its toString prints it as JSON through JsonBase.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import com.pelvaro.mdx.feature.JsonBase;

public class LaunchDarklyError extends JsonBase {

}
