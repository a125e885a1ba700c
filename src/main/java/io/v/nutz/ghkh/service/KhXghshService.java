package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseService;
import io.v.nutz.ghkh.model.Kh_xghsh;

public interface KhXghshService extends BaseService<Kh_xghsh> {
}
