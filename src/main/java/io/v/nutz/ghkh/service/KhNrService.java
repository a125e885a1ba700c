package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseService;
import io.v.nutz.ghkh.model.kh_nr;

public interface KhNrService extends BaseService<kh_nr> {
}
