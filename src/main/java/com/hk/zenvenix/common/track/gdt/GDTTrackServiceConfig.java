/*
 * A factory returning a new GDTTrackService on each create(), registered as the ITrackService
 * implementation by HKGDTServiceRegister.
 */
package com.hk.zenvenix.common.track.gdt;

import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.service.track.ITrackService;

public class GDTTrackServiceConfig implements IServiceConfig<ITrackService> {
    @Override
    public ITrackService create() {
        return new GDTTrackService();
    }
}
