/*
 * Stand-in for vivo's union SDK com.vivo.unionsdk.open (a sign-in and billing service, not rebuilt): hears
 * of orders paid and not yet reported complete.
 */
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
