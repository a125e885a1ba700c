package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseService;
import io.v.nutz.ghkh.model.Kh_zp;

public interface KhzpService extends BaseService<Kh_zp> {
}
