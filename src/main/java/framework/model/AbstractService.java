package framework.model;

/**
 * Describe：服务基类，与AbstractModel相同的状态和执行流程
 */
public abstract class AbstractService extends AbstractModel implements IService {
}
