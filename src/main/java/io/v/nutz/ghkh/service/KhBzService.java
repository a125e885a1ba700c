package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseService;
import io.v.nutz.ghkh.model.Kh_bz;

public interface KhBzService extends BaseService<Kh_bz> {
}
