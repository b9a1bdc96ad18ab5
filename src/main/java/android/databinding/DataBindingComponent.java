package android.databinding;

/**
 * 数据绑定组件（data binding 编译器通常生成此接口）；本应用没有实例方法的 BindingAdapter，接口为空。
 */
public interface DataBindingComponent {
}
